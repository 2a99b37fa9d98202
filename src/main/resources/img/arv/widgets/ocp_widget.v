// OCP slave (MCmd WR 1, RD 2; SResp DVA 1 or ERR 3 in the next cycle)
// to the proprietary register interface: wr_en, rd_en (one cycle each), addr, wr_data, rd_data, error.
module ocp_widget #(parameter AW = 32, DW = 32) (
  input           clk,
  input           rst_n,
  input  [2:0]    MCmd,
  input  [AW-1:0] MAddr,
  input  [DW-1:0] MData,
  input  [DW/8-1:0] MByteEn,
  output          SCmdAccept,
  output [1:0]    SResp,
  output [DW-1:0] SData,
  output          wr_en,
  output          rd_en,
  output [AW-1:0] addr,
  output [DW-1:0] wr_data,
  input  [DW-1:0] rd_data,
  input           error
);
  reg [1:0]    resp;
  reg [DW-1:0] d;
  assign wr_en      = MCmd == 3'd1;
  assign rd_en      = MCmd == 3'd2;
  assign addr       = MAddr;
  assign wr_data    = MData;
  assign SCmdAccept = 1'b1;
  assign SResp      = resp;
  assign SData      = d;
  always @(posedge clk or negedge rst_n)
    if (!rst_n) begin
      resp <= 2'd0; d <= {DW{1'b0}};
    end else begin
      resp <= (wr_en | rd_en) ? (error ? 2'd3 : 2'd1) : 2'd0;
      d <= rd_data;
    end
endmodule

// AHB slave (address phase kept for the data phase)
// to the proprietary register interface: wr_en, rd_en (one cycle each), addr, wr_data, rd_data, error.
module amba_widget #(parameter AW = 32, DW = 32) (
  input           clk,
  input           rst_n,
  input           hsel, hwrite, hready,
  input  [1:0]    htrans,
  input  [AW-1:0] haddr,
  input  [DW-1:0] hwdata,
  output [DW-1:0] hrdata,
  output          hreadyout, hresp,
  output          wr_en,
  output          rd_en,
  output [AW-1:0] addr,
  output [DW-1:0] wr_data,
  input  [DW-1:0] rd_data,
  input           error
);
  reg          wr, rd;
  reg [AW-1:0] a;
  always @(posedge clk or negedge rst_n)
    if (!rst_n) begin
      wr <= 1'b0; rd <= 1'b0; a <= {AW{1'b0}};
    end else if (hready) begin
      wr <= hsel & htrans[1] & hwrite; rd <= hsel & htrans[1] & ~hwrite; a <= haddr;
    end
  assign wr_en     = wr;
  assign rd_en     = rd;
  assign addr      = a;
  assign wr_data   = hwdata;
  assign hrdata    = rd_data;
  assign hreadyout = 1'b1;
  assign hresp     = (wr | rd) & error;
endmodule

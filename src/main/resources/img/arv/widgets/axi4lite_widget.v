// AXI4-Lite slave (one access at a time)
// to the proprietary register interface: wr_en, rd_en (one cycle each), addr, wr_data, rd_data, error.
module axi4lite_widget #(parameter AW = 32, DW = 32) (
  input           clk,
  input           rst_n,
  input  [AW-1:0] awaddr, araddr,
  input           awvalid, wvalid, bready, arvalid, rready,
  input  [DW-1:0] wdata,
  input  [DW/8-1:0] wstrb,
  output          awready, wready, bvalid, arready, rvalid,
  output [1:0]    bresp, rresp,
  output [DW-1:0] rdata,
  output          wr_en,
  output          rd_en,
  output [AW-1:0] addr,
  output [DW-1:0] wr_data,
  input  [DW-1:0] rd_data,
  input           error
);
  reg          b, r, berr, rerr;
  reg [DW-1:0] d;
  assign awready = awvalid & wvalid & ~b;
  assign wready  = awready;
  assign arready = arvalid & ~r & ~awready;
  assign wr_en   = awready;
  assign rd_en   = arready;
  assign addr    = wr_en ? awaddr : araddr;
  assign wr_data = wdata;
  assign bvalid  = b;
  assign bresp   = {berr, 1'b0};
  assign rvalid  = r;
  assign rresp   = {rerr, 1'b0};
  assign rdata   = d;
  always @(posedge clk or negedge rst_n)
    if (!rst_n) begin
      b <= 1'b0; r <= 1'b0; berr <= 1'b0; rerr <= 1'b0; d <= {DW{1'b0}};
    end else begin
      if (wr_en) begin b <= 1'b1; berr <= error; end else if (bready) b <= 1'b0;
      if (rd_en) begin r <= 1'b1; rerr <= error; d <= rd_data; end else if (rready) r <= 1'b0;
    end
endmodule

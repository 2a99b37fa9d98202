// APB slave
// to the proprietary register interface: wr_en, rd_en (one cycle each), addr, wr_data, rd_data, error.
module apb_widget #(parameter AW = 32, DW = 32) (
  input           clk,
  input           rst_n,
  input           psel, penable, pwrite,
  input  [AW-1:0] paddr,
  input  [DW-1:0] pwdata,
  output [DW-1:0] prdata,
  output          pready, pslverr,
  output          wr_en,
  output          rd_en,
  output [AW-1:0] addr,
  output [DW-1:0] wr_data,
  input  [DW-1:0] rd_data,
  input           error
);
  assign wr_en   = psel & penable & pwrite;
  assign rd_en   = psel & penable & ~pwrite;
  assign addr    = paddr;
  assign wr_data = pwdata;
  assign prdata  = rd_data;
  assign pready  = 1'b1;
  assign pslverr = psel & penable & error;
endmodule

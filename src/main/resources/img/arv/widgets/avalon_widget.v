// Avalon-MM slave (word addresses, read latency 0)
// to the proprietary register interface: wr_en, rd_en (one cycle each), addr, wr_data, rd_data, error.
module avalon_widget #(parameter AW = 32, DW = 32) (
  input           clk,
  input           rst_n,
  input  [AW-1:0] address,
  input           read, write,
  input  [DW-1:0] writedata,
  output [DW-1:0] readdata,
  output          wr_en,
  output          rd_en,
  output [AW-1:0] addr,
  output [DW-1:0] wr_data,
  input  [DW-1:0] rd_data,
  input           error
);
  assign wr_en    = write;
  assign rd_en    = read;
  assign addr     = address * (DW / 8);
  assign wr_data  = writedata;
  assign readdata = rd_data;
endmodule

// AXI4-Lite master: address and data together, then the response
class ambaaxi4lite_driver extends arv_bus_driver #(virtual ambaaxi4lite_if);
  `uvm_component_utils(ambaaxi4lite_driver)

  function new(string name, uvm_component parent);
    super.new(name, parent);
  endfunction

  virtual task idle(virtual ambaaxi4lite_if vif);
    vif.awvalid <= 0; vif.wvalid <= 0; vif.arvalid <= 0; vif.bready <= 1; vif.rready <= 1;
    vif.awaddr <= 0; vif.araddr <= 0; vif.wdata <= 0; vif.wstrb <= '1;
  endtask

  virtual task drive(arv_bus_txn t, virtual ambaaxi4lite_if vif, bit [63:0] offset);
    @(posedge vif.clk);
    if (t.write) begin
      vif.awaddr <= offset; vif.wdata <= t.data; vif.awvalid <= 1; vif.wvalid <= 1;
      do @(posedge vif.clk); while (vif.awready !== 1);
      vif.awvalid <= 0; vif.wvalid <= 0;
      while (vif.bvalid !== 1) @(posedge vif.clk);
      t.error = vif.bresp[1];
    end else begin
      vif.araddr <= offset; vif.arvalid <= 1;
      do @(posedge vif.clk); while (vif.arready !== 1);
      vif.arvalid <= 0;
      do @(posedge vif.clk); while (vif.rvalid !== 1);
      t.data = vif.rdata;
      t.error = vif.rresp[1];
    end
  endtask
endclass

// AHB master: an address phase, then the data phase until hreadyout
class ambaahb_driver extends arv_bus_driver #(virtual ambaahb_if);
  `uvm_component_utils(ambaahb_driver)

  function new(string name, uvm_component parent);
    super.new(name, parent);
  endfunction

  virtual task idle(virtual ambaahb_if vif);
    vif.hsel <= 0; vif.htrans <= 0; vif.hwrite <= 0; vif.haddr <= 0; vif.hsize <= 3'b010; vif.hwdata <= 0; vif.hready <= 1;
  endtask

  virtual task drive(arv_bus_txn t, virtual ambaahb_if vif, bit [63:0] offset);
    @(posedge vif.clk);
    vif.hsel <= 1; vif.htrans <= 2'b10; vif.haddr <= offset; vif.hwrite <= t.write;
    @(posedge vif.clk);
    vif.hsel <= 0; vif.htrans <= 0; vif.hwdata <= t.data;
    do @(posedge vif.clk); while (vif.hreadyout !== 1);
    if (!t.write) t.data = vif.hrdata;
    t.error = vif.hresp;
  endtask
endclass

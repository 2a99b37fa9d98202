// APB master: a setup and an access phase, then waits for pready
class ambaapb_driver extends arv_bus_driver #(virtual ambaapb_if);
  `uvm_component_utils(ambaapb_driver)

  function new(string name, uvm_component parent);
    super.new(name, parent);
  endfunction

  virtual task idle(virtual ambaapb_if vif);
    vif.psel <= 0; vif.penable <= 0; vif.pwrite <= 0; vif.paddr <= 0; vif.pwdata <= 0;
  endtask

  virtual task drive(arv_bus_txn t, virtual ambaapb_if vif, bit [63:0] offset);
    @(posedge vif.clk);
    vif.psel <= 1; vif.pwrite <= t.write; vif.paddr <= offset; vif.pwdata <= t.data;
    @(posedge vif.clk);
    vif.penable <= 1;
    do @(posedge vif.clk); while (vif.pready !== 1);
    if (!t.write) t.data = vif.prdata;
    t.error = vif.pslverr;
    vif.psel <= 0; vif.penable <= 0;
  endtask
endclass

// Avalon-MM master: word addresses, read latency 0
class avalon_driver extends arv_bus_driver #(virtual avalon_if);
  `uvm_component_utils(avalon_driver)

  function new(string name, uvm_component parent);
    super.new(name, parent);
  endfunction

  virtual task idle(virtual avalon_if vif);
    vif.read <= 0; vif.write <= 0; vif.address <= 0; vif.writedata <= 0; vif.byteenable <= '1;
  endtask

  virtual task drive(arv_bus_txn t, virtual avalon_if vif, bit [63:0] offset);
    @(posedge vif.clk);
    vif.address <= offset >> $clog2($bits(vif.writedata) / 8); vif.writedata <= t.data;
    vif.write <= t.write; vif.read <= !t.write;
    @(posedge vif.clk);
    if (!t.write) t.data = vif.readdata;
    vif.read <= 0; vif.write <= 0;
  endtask
endclass

// proprietary bus master (bit enables: all data bits written): wr_en or rd_en for one cycle, read data in that cycle
class prop_driver extends arv_bus_driver #(virtual prop_if);
  `uvm_component_utils(prop_driver)

  function new(string name, uvm_component parent);
    super.new(name, parent);
  endfunction

  virtual task idle(virtual prop_if vif);
    vif.wr_en <= 0; vif.rd_en <= 0; vif.addr <= 0; vif.wr_data <= 0;
  endtask

  virtual task drive(arv_bus_txn t, virtual prop_if vif, bit [63:0] offset);
    @(posedge vif.clk);
    vif.wr_en <= t.write; vif.rd_en <= !t.write; vif.addr <= offset; vif.wr_data <= t.data;
    @(posedge vif.clk);
    if (!t.write) t.data = vif.rd_data;
    t.error = vif.error;
    vif.wr_en <= 0; vif.rd_en <= 0;
  endtask
endclass

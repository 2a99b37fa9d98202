// OCP master: MCmd WR (1) or RD (2) until accepted, then the response SResp
class ocp_driver extends arv_bus_driver #(virtual ocp_if);
  `uvm_component_utils(ocp_driver)

  function new(string name, uvm_component parent);
    super.new(name, parent);
  endfunction

  virtual task idle(virtual ocp_if vif);
    vif.MCmd <= 0; vif.MAddr <= 0; vif.MData <= 0; vif.MByteEn <= '1;
  endtask

  virtual task drive(arv_bus_txn t, virtual ocp_if vif, bit [63:0] offset);
    @(posedge vif.clk);
    vif.MCmd <= t.write ? 1 : 2; vif.MAddr <= offset; vif.MData <= t.data;
    do @(posedge vif.clk); while (vif.SCmdAccept !== 1);
    vif.MCmd <= 0;
    while (vif.SResp == 0) @(posedge vif.clk);
    if (!t.write) t.data = vif.SData;
    t.error = vif.SResp == 3;
  endtask
endclass

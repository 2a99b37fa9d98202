// Keeps the register model in step with the hardware: a value the hardware writes into a
// field (or register) becomes its predicted value.
class hw_adapter extends uvm_subscriber #(hw_txn);
  `uvm_component_utils(hw_adapter)

  function new(string name, uvm_component parent);
    super.new(name, parent);
  endfunction

  virtual function void write(hw_txn t);
    if (!t.write)
      return;
    if (t.fld != null)
      void'(t.fld.predict(t.value));
    else if (t.rg != null)
      void'(t.rg.predict(t.value));
  endfunction
endclass

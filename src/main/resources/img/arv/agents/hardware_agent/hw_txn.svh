// A value on a hardware port of a register block: written by the hardware (write = 1, the
// port's _in with _we) or read by it (write = 0); fld/rg is the register model's field/register.
class hw_txn extends uvm_sequence_item;
  `uvm_object_utils(hw_txn)
  string name;
  rand bit [63:0] value;
  bit write;
  uvm_reg_field fld;
  uvm_reg rg;

  function new(string name = "hw_txn");
    super.new(name);
  endfunction

  virtual function string convert2string();
    return $sformatf("%s %s %h", name, write ? "written" : "read", value);
  endfunction
endclass

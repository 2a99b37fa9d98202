// Register sequences of the verification environment; they work on any register model
// (model) through its default map.
class arv_reg_seq extends uvm_sequence #(uvm_sequence_item);
  `uvm_object_utils(arv_reg_seq)
  uvm_reg_block model;
  uvm_reg regs[$];

  function new(string name = "arv_reg_seq");
    super.new(name);
  endfunction

  virtual task body();
    regs.delete();
    model.get_registers(regs);
  endtask
endclass

// reset values: every register read and compared with its reset value
class arv_reset_seq extends arv_reg_seq;
  `uvm_object_utils(arv_reset_seq)

  function new(string name = "arv_reset_seq");
    super.new(name);
  endfunction

  virtual task body();
    uvm_status_e status;
    super.body();
    model.reset();
    foreach (regs[i])
      regs[i].mirror(status, UVM_CHECK, .parent(this));
  endtask
endclass

// write and read back: every register written with a random value, then read and compared
// with the value the model predicts from the fields' access
class arv_write_read_seq extends arv_reg_seq;
  `uvm_object_utils(arv_write_read_seq)

  function new(string name = "arv_write_read_seq");
    super.new(name);
  endfunction

  virtual task body();
    uvm_status_e status;
    super.body();
    foreach (regs[i]) begin
      regs[i].write(status, {$urandom, $urandom}, .parent(this));
      regs[i].mirror(status, UVM_CHECK, .parent(this));
    end
  endtask
endclass

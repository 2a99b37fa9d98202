typedef uvm_sequencer #(ocp_txn) ocp_sequencer;

typedef uvm_sequencer #(prop_txn) prop_sequencer;

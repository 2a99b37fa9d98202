typedef uvm_sequencer #(ambaapb_txn) ambaapb_sequencer;

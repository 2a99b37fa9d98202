typedef uvm_sequencer #(ambaahb_txn) ambaahb_sequencer;

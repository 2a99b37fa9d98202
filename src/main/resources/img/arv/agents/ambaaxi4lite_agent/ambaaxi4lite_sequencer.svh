typedef uvm_sequencer #(ambaaxi4lite_txn) ambaaxi4lite_sequencer;

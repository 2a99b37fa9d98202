typedef uvm_sequencer #(avalon_txn) avalon_sequencer;

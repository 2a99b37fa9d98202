typedef uvm_sequencer #(amba3ahblite_txn) amba3ahblite_sequencer;

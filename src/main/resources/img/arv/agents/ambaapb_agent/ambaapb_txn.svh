typedef arv_bus_txn ambaapb_txn;

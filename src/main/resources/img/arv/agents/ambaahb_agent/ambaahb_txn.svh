typedef arv_bus_txn ambaahb_txn;

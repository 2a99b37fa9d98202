typedef arv_bus_txn avalon_txn;

typedef arv_bus_txn prop_txn;

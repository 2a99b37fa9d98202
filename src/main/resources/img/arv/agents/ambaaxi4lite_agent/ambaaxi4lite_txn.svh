typedef arv_bus_txn ambaaxi4lite_txn;

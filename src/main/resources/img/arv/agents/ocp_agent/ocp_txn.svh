typedef arv_bus_txn ocp_txn;

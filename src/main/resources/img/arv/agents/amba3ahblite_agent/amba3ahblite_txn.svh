typedef arv_bus_txn amba3ahblite_txn;

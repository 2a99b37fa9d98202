typedef arv_bus_agent #(amba3ahblite_driver, amba3ahblite_sequencer) amba3ahblite_agent;

typedef arv_bus_agent #(ambaaxi4lite_driver, ambaaxi4lite_sequencer) ambaaxi4lite_agent;

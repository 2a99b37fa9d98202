typedef arv_bus_agent #(prop_driver, prop_sequencer) prop_agent;

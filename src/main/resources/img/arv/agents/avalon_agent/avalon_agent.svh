typedef arv_bus_agent #(avalon_driver, avalon_sequencer) avalon_agent;

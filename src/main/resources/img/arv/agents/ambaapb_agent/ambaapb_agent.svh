typedef arv_bus_agent #(ambaapb_driver, ambaapb_sequencer) ambaapb_agent;

typedef arv_bus_agent #(ambaahb_driver, ambaahb_sequencer) ambaahb_agent;

typedef arv_bus_agent #(ocp_driver, ocp_sequencer) ocp_agent;

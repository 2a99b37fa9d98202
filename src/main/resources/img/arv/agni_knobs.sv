// Knobs of the register verification environment (in the output directory, beside arv/):
// change them here or with +define+ on the simulator's command line.
`ifndef ARV_CLOCK_HALF_PERIOD
`define ARV_CLOCK_HALF_PERIOD 5
`endif
`ifndef ARV_RESET_CYCLES
`define ARV_RESET_CYCLES 5
`endif
`ifndef ARV_TIMEOUT
`define ARV_TIMEOUT 1000000
`endif

# Simulator script of the register verification environment (Makefile.ius, Makefile.xcelium,
# Makefile.questa): run the test to its end, then quit.
run
exit

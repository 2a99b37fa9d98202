<?xml version="1.0" encoding="UTF-8"?>
<!-- arv: agents/hardware_agent/hw_agent.svh: driver, sequencer and monitor of the blocks' hardware ports -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:template match="/">
    <xsl:value-of select="arv:head('Hardware agent')"/><xsl:text>class hw_agent extends uvm_agent;
  `uvm_component_utils(hw_agent)
  hw_driver drv;
  uvm_sequencer #(hw_txn) sqr;
  hw_monitor mon;
  uvm_analysis_port #(hw_txn) ap;

  function new(string name, uvm_component parent);
    super.new(name, parent);
  endfunction

  virtual function void build_phase(uvm_phase phase);
    drv = hw_driver::type_id::create(&quot;drv&quot;, this);
    sqr = new(&quot;sqr&quot;, this);
    mon = hw_monitor::type_id::create(&quot;mon&quot;, this);
  endfunction

  virtual function void connect_phase(uvm_phase phase);
    drv.seq_item_port.connect(sqr.seq_item_export);
    ap = mon.ap;
  endfunction
endclass
</xsl:text>
  </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- arv: env/env.svh: the register model (uvm output) on the bus agent through its adapter, kept in step with the hardware agent -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:template match="/">
    <xsl:value-of select="arv:head('Environment')"/><xsl:text>class arv_env extends uvm_env;
  `uvm_component_utils(arv_env)
  arv_config cfg;
  </xsl:text><xsl:value-of select="$top/@name"/><xsl:text> model;
  </xsl:text><xsl:value-of select="$prefix"/><xsl:text>_agent bus;
  reg2</xsl:text><xsl:value-of select="$prefix"/><xsl:text>_adapter adapter;
  hw_agent hw;
  hw_adapter hw_pred;

  function new(string name, uvm_component parent);
    super.new(name, parent);
  endfunction

  virtual function void build_phase(uvm_phase phase);
    if (!uvm_config_db #(arv_config)::get(this, &quot;&quot;, &quot;cfg&quot;, cfg))
      `uvm_fatal(&quot;ARV&quot;, &quot;no arv_config&quot;)
    if (cfg.coverage)
      uvm_reg::include_coverage(&quot;*&quot;, UVM_CVR_ALL);
    model = </xsl:text><xsl:value-of select="$top/@name"/><xsl:text>::type_id::create(&quot;model&quot;);
    model.build();
    if (cfg.coverage)
      void'(model.set_coverage(UVM_CVR_ALL));
    cfg.model = model;
    bus = new(&quot;bus&quot;, this);
    adapter = new(&quot;adapter&quot;);
    hw = hw_agent::type_id::create(&quot;hw&quot;, this);
    hw_pred = hw_adapter::type_id::create(&quot;hw_pred&quot;, this);
  endfunction

  virtual function void connect_phase(uvm_phase phase);
    model.default_map.set_sequencer(bus.sqr, adapter);
    model.default_map.set_auto_predict(1);
    hw.ap.connect(hw_pred.analysis_export);
  endfunction
endclass
</xsl:text>
  </xsl:template>
</xsl:stylesheet>

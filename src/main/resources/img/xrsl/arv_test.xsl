<?xml version="1.0" encoding="UTF-8"?>
<!-- arv: test/test.svh: the test, which runs the virtual sequence on the environment -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:template match="/">
    <xsl:value-of select="arv:head('Test')"/><xsl:text>class arv_test extends uvm_test;
  `uvm_component_utils(arv_test)
  arv_env env;

  function new(string name, uvm_component parent);
    super.new(name, parent);
  endfunction

  virtual function void build_phase(uvm_phase phase);
    env = arv_env::type_id::create(&quot;env&quot;, this);
  endfunction

  virtual task run_phase(uvm_phase phase);
    arv_virtual_seq vseq = arv_virtual_seq::type_id::create(&quot;vseq&quot;);
    phase.raise_objection(this);
    vseq.model = env.model;
    fork
      vseq.start(null);
      begin
        #`ARV_TIMEOUT;
        `uvm_fatal(&quot;ARV&quot;, &quot;timeout&quot;)
      end
    join_any
    disable fork;
    phase.drop_objection(this);
  endtask
endclass
</xsl:text>
  </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- arv: agents/hardware_agent/hw_driver.svh: puts an item's value on the hardware input it names (BLOCK_FIELD_in, with _we for one cycle) -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:template match="/">
    <xsl:variable name="we" select="for $b in $blocks return arv:hwports($b)[ends-with(@n, '_we')]/concat($b/@name, '_', @q)"/>
    <xsl:value-of select="arv:head('Hardware driver')"/><xsl:text>class hw_driver extends uvm_driver #(hw_txn);
  `uvm_component_utils(hw_driver)
  virtual hw_if vif;

  function new(string name, uvm_component parent);
    super.new(name, parent);
  endfunction

  virtual function void build_phase(uvm_phase phase);
    arv_config cfg;
    if (!uvm_config_db #(arv_config)::get(this, &quot;&quot;, &quot;cfg&quot;, cfg))
      `uvm_fatal(&quot;ARV&quot;, &quot;no arv_config&quot;)
    vif = cfg.hw_vif;
  endfunction

  virtual task run_phase(uvm_phase phase);
</xsl:text><xsl:value-of select="for $p in $we return concat('    vif.', $p, '_we &lt;= 0;', $nl)" separator=""/><xsl:text>    forever begin
      seq_item_port.get_next_item(req);
      @(posedge vif.clk);
      case (req.name)
</xsl:text><xsl:value-of select="for $p in $we return concat('        &quot;', $p, '&quot;: begin vif.', $p, '_in &lt;= req.value; vif.', $p, '_we &lt;= 1; end', $nl)" separator=""/><xsl:text>        default: `uvm_error(&quot;ARV&quot;, {&quot;no hardware input &quot;, req.name})
      endcase
      @(posedge vif.clk);
</xsl:text><xsl:value-of select="for $p in $we return concat('      vif.', $p, '_we &lt;= 0;', $nl)" separator=""/><xsl:text>      seq_item_port.item_done();
    end
  endtask
endclass
</xsl:text>
  </xsl:template>
</xsl:stylesheet>

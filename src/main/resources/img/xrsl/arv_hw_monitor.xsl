<?xml version="1.0" encoding="UTF-8"?>
<!-- arv: agents/hardware_agent/hw_monitor.svh: each clock, a hardware write (_we) and each new value of a hardware read port as an hw_txn -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:template match="/">
    <xsl:variable name="ports" as="element()*">
      <xsl:for-each select="$blocks">
        <xsl:variable name="b" select="@name"/>
        <xsl:for-each select="arv:hwports(.)[@m]"><p s="{$b}_{@q}" h="{if (@fld = 'true') then concat('cfg.', @m, ', null') else concat('null, cfg.', @m)}">
          <xsl:copy-of select="@d | @w"/></p></xsl:for-each>
      </xsl:for-each>
    </xsl:variable>
    <xsl:value-of select="arv:head('Hardware monitor')"/><xsl:text>class hw_monitor extends uvm_monitor;
  `uvm_component_utils(hw_monitor)
  virtual hw_if vif;
  arv_config cfg;
  uvm_analysis_port #(hw_txn) ap;
</xsl:text><xsl:value-of select="for $p in $ports[@d = 'out'] return concat('  logic ', arv:range($p/@w), $p/@s, ';', $nl)" separator=""/><xsl:text>
  function new(string name, uvm_component parent);
    super.new(name, parent);
  endfunction

  virtual function void build_phase(uvm_phase phase);
    ap = new(&quot;ap&quot;, this);
    if (!uvm_config_db #(arv_config)::get(this, &quot;&quot;, &quot;cfg&quot;, cfg))
      `uvm_fatal(&quot;ARV&quot;, &quot;no arv_config&quot;)
    vif = cfg.hw_vif;
  endfunction

  function void send(string name, bit [63:0] value, bit write, uvm_reg_field fld, uvm_reg rg);
    hw_txn t = hw_txn::type_id::create(name);
    t.name = name;
    t.value = value;
    t.write = write;
    t.fld = fld;
    t.rg = rg;
    `uvm_info(&quot;ARV&quot;, t.convert2string(), UVM_HIGH)
    ap.write(t);
  endfunction

  virtual task run_phase(uvm_phase phase);
    forever begin
      @(posedge vif.clk);
</xsl:text><xsl:value-of select="for $p in $ports return if ($p/@d = 'in')
     then concat('      if (vif.', $p/@s, '_we === 1) send(&quot;', $p/@s, '&quot;, vif.', $p/@s, '_in, 1, ', $p/@h, ');', $nl)
     else concat('      if (vif.', $p/@s, ' !== ', $p/@s, ') begin', $nl, '        ', $p/@s, ' = vif.', $p/@s, ';', $nl,
                 '        send(&quot;', $p/@s, '&quot;, ', $p/@s, ', 0, ', $p/@h, ');', $nl, '      end', $nl)" separator=""/><xsl:text>    end
  endtask
endclass
</xsl:text>
  </xsl:template>
</xsl:stylesheet>

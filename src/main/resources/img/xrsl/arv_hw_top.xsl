<?xml version="1.0" encoding="UTF-8"?>
<!--
  arv: top.sv: clock and reset, a bus interface and the register block module (verilog output)
  per block, the hardware interface on the blocks' hardware ports, the configuration, run_test.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:template match="/">
    <xsl:value-of select="arv:head('Top')"/><xsl:text>`include &quot;agni_knobs.sv&quot;
module top;
  import uvm_pkg::*;
  import config_pkg::*;
  import test_pkg::*;

  logic clk = 0;
  logic rst_n = 0;
  always #`ARV_CLOCK_HALF_PERIOD clk = ~clk;
  initial begin
    repeat (`ARV_RESET_CYCLES) @(posedge clk);
    rst_n = 1;
  end

  hw_if hw (clk, rst_n);
</xsl:text>
    <xsl:for-each select="$blocks">
      <xsl:variable name="b" select="@name"/>
      <xsl:variable name="ports" select="arv:busports(.)"/>
      <xsl:variable name="hw" select="arv:hwports(.)"/>
      <xsl:value-of select="concat($nl, '  ', $prefix, '_if ', $b, '_bus (clk, rst_n);', $nl,
                            '  ', $b, ' ', $b, '_i (', $nl, '    .clk(clk),', $nl, '    .rst_n(rst_n)')"/>
      <xsl:value-of select="for $p in $ports return concat(',', $nl, '    .', $p/@n, '(', $b, '_bus.', $p/@n,
                            if ($p/@a = 'true') then concat('[', $p/@w - 1, ':0]') else '', ')')" separator=""/>
      <xsl:value-of select="for $p in $hw return concat(',', $nl, '    .', $p/@n, '(hw.', $b, '_', $p/@n, ')')" separator=""/>
      <xsl:value-of select="concat($nl, '  );', $nl)"/>
    </xsl:for-each>
    <xsl:text>
  initial begin
    arv_config cfg = arv_config::type_id::create(&quot;cfg&quot;);
</xsl:text><xsl:value-of select="for $i in 1 to count($blocks) return concat('    cfg.bus_vif[', $i - 1, '] = ', $blocks[$i]/@name, '_bus;', $nl)" separator=""/><xsl:text>    cfg.hw_vif = hw;
    uvm_config_db #(arv_config)::set(null, &quot;*&quot;, &quot;cfg&quot;, cfg);
    run_test(&quot;arv_test&quot;);
  end
endmodule
</xsl:text>
  </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- arv: common/hw_if.sv, the hardware ports of every register block, named BLOCK_PORT -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:template match="/">
    <xsl:value-of select="arv:head('Hardware interface'), concat('interface hw_if (input logic clk, input logic rst_n);', $nl)" separator=""/>
    <xsl:for-each select="$blocks">
      <xsl:variable name="b" select="@name"/>
      <xsl:for-each select="arv:hwports(.)">
        <xsl:value-of select="concat('  logic ', arv:range(@w), $b, '_', @n, ';', $nl)"/>
      </xsl:for-each>
    </xsl:for-each>
    <xsl:value-of select="concat('endinterface', $nl)"/>
  </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- arv: common/PREFIX_if.sv, the bus interface of -bus with the ports of the register blocks (master view) -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:template match="/">
    <xsl:value-of select="arv:head(concat($busname, ' bus interface'))"/><xsl:value-of select="concat('interface ', $prefix, '_if #(parameter AW = 32, DW = ', $DW,
                          ') (input logic clk, input logic rst_n);', $nl)" separator=""/>
    <xsl:for-each select="tokenize($bus/@p, ',')">
      <xsl:variable name="t" select="tokenize(., ' ')"/>
      <xsl:value-of select="concat('  logic ', if ($t[2] = ('A', 'W')) then '[AW-1:0] ' else if ($t[2] = 'D') then '[DW-1:0] '
                            else if ($t[2] = 'S') then '[DW/8-1:0] ' else arv:range($t[2]), $t[3], ';', $nl)"/>
    </xsl:for-each>
    <xsl:value-of select="concat('endinterface', $nl)"/>
  </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!--
  sv output: verilog.xsl's modules in SystemVerilog (logic, always_ff, ANSI ports), all blocks
  to the StreamResult IDSBatch opens (NAME.sv).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:v="urn:ids:verilog" exclude-result-prefixes="v">
  <xsl:import href="verilog.xsl"/>
  <xsl:output method="text"/>
  <xsl:variable name="sv" select="true()"/>
  <xsl:variable name="ext" select="'.sv'"/>

  <xsl:template match="/">
    <xsl:value-of select="for $b in $blocks return v:module($b)" separator="{$nl}"/>
  </xsl:template>
</xsl:stylesheet>

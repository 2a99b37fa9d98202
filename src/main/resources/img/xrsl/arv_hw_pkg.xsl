<?xml version="1.0" encoding="UTF-8"?>
<!-- arv: hw_pkg.sv, the package of the hardware agent (agents/hardware_agent) -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv" exclude-result-prefixes="xs arv">
  <xsl:include href="arv_common.xsl"/>
  <xsl:template match="/">
    <xsl:value-of select="arv:head('Hardware agent package')"/><xsl:text>package hw_pkg;
  import uvm_pkg::*;
  `include &quot;uvm_macros.svh&quot;
  import config_pkg::*;
</xsl:text><xsl:value-of select="for $f in ('txn', 'driver', 'monitor', 'adapter', 'agent') return concat('  `include &quot;agents/hardware_agent/hw_', $f, '.svh&quot;', $nl)" separator=""/><xsl:text>endpackage
</xsl:text>
  </xsl:template>
</xsl:stylesheet>

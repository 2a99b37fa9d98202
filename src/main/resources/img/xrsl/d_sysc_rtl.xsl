<?xml version="1.0" encoding="UTF-8"?>
<!--
  rtl_sysc_alt2 output: sysc_rtl.xsl's modules untimed, without ports or clock: the hardware
  side reads and writes the members F_q, the bus side calls reset(), write() and read().
  IDSBatch passes a StringWriter; the file is p_outputpath/p_outfile_sc_alt2.h.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:sc="urn:ids:sysc" exclude-result-prefixes="sc">
  <xsl:import href="sysc_rtl.xsl"/>
  <xsl:output method="text"/>
  <xsl:variable name="alt2" select="true()"/>

  <xsl:template match="/">
    <xsl:result-document href="{replace($p_outputpath, '([^/])$', '$1/')}{$p_outfile}_sc_alt2.h" method="text">
      <xsl:value-of select="sc:file()"/>
    </xsl:result-document>
  </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!--
  C header in MISRA-C style (-output misrac): p_outputpath/p_outfile.h (one per block with
  -if_header) with the macros of c_common.xsl only: every value unsigned (U suffix) and in
  parentheses, no function-like macros, no access macros, no unions or bit-fields.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="c_common.xsl"/>
  <xsl:output method="text"/>

  <xsl:template match="/">
    <xsl:call-template name="c-files">
      <xsl:with-param name="u" select="'U'" tunnel="yes"/>
      <xsl:with-param name="fn" select="false()" tunnel="yes"/>
      <xsl:with-param name="prolog" select="''"/>
    </xsl:call-template>
  </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- Python data structure (-output python, NAME.py): the register map of ds_common.xsl as the
     dict named after the top element (import NAME; NAME.soc['children'] ...). -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:ds="urn:ids:ds">
  <xsl:include href="ds_common.xsl"/>
  <xsl:output method="text"/>
  <xsl:variable name="ds:sep" select="': '"/>

  <xsl:template match="/">
    <xsl:call-template name="ds-head"><xsl:with-param name="ext" select="'.py'"/></xsl:call-template>
    <xsl:value-of select="concat(replace(*/@name, '\W', '_'), ' = \&#10;')"/>
    <xsl:apply-templates select="*" mode="ds"/>
  </xsl:template>
</xsl:stylesheet>

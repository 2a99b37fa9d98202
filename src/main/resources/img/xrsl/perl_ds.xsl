<?xml version="1.0" encoding="UTF-8"?>
<!-- Perl data structure (-output perl, NAME.pl): the register map of ds_common.xsl as a hash
     reference in the variable named after the top element (require 'NAME.pl'; $soc->{children}). -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:ds="urn:ids:ds">
  <xsl:include href="ds_common.xsl"/>
  <xsl:output method="text"/>
  <xsl:variable name="ds:sep" select="' =&gt; '"/>

  <xsl:template match="/">
    <xsl:call-template name="ds-head"><xsl:with-param name="ext" select="'.pl'"/></xsl:call-template>
    <xsl:value-of select="concat('our $', replace(*/@name, '\W', '_'), ' =&#10;')"/>
    <xsl:apply-templates select="*" mode="ds"/>
    <xsl:text>;&#10;1;&#10;</xsl:text>
  </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!-- IVS report, step 1: the plan (ivs.xsl's <plan>) with a key path:test on each test -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>

  <xsl:template match="feature/test">
    <test key="{../@path}:{@name}">
      <xsl:apply-templates select="@*|node()"/>
    </test>
  </xsl:template>
</xsl:stylesheet>

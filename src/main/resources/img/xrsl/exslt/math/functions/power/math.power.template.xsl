<?xml version="1.0" encoding="UTF-8"?>
<!-- Named template math:power: $base raised to the integer $power (negative powers give the
     reciprocal, a power that is not an integer or a base that is not a number gives NaN).
     Stylesheets include it as href="math.power.template.xsl" (BatchURIResolver maps that name). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:math="http://exslt.org/math" exclude-result-prefixes="math">
  <xsl:template name="math:power">
    <xsl:param name="base"/>
    <xsl:param name="power"/>
    <xsl:choose>
      <xsl:when test="number($base) != number($base) or number($power) != floor(number($power))">
        <xsl:value-of select="number('NaN')"/>
      </xsl:when>
      <xsl:when test="number($power) &lt; 0">
        <xsl:variable name="r">
          <xsl:call-template name="math:power">
            <xsl:with-param name="base" select="$base"/>
            <xsl:with-param name="power" select="- number($power)"/>
          </xsl:call-template>
        </xsl:variable>
        <xsl:value-of select="1 div number($r)"/>
      </xsl:when>
      <xsl:when test="number($power) = 0">1</xsl:when>
      <xsl:otherwise>
        <!-- square-and-multiply: base^p = (base^(p div 2))^2 * base^(p mod 2) -->
        <xsl:variable name="half">
          <xsl:call-template name="math:power">
            <xsl:with-param name="base" select="$base"/>
            <xsl:with-param name="power" select="floor(number($power) div 2)"/>
          </xsl:call-template>
        </xsl:variable>
        <xsl:choose>
          <xsl:when test="number($power) mod 2 = 1">
            <xsl:value-of select="format-number(number($half) * number($half) * number($base), '0.################')"/>
          </xsl:when>
          <xsl:otherwise>
            <xsl:value-of select="format-number(number($half) * number($half), '0.################')"/>
          </xsl:otherwise>
        </xsl:choose>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!--
  C header (-output header): p_outputpath/p_outfile.h (and one per block with -if_header), with the
  macros of c_common.xsl, function-like macros (FIELD_GET/FIELD_SET, REG_AT(i)), and per register
  a union of its value and its fields as bit-fields (NAME_t): the little-endian order
  (p_little_endian), the big-endian one (p_big_endian), or both, the big one when IDS_BIG_ENDIAN
  is defined.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:c="urn:ids:c"
                exclude-result-prefixes="xs c">
  <xsl:include href="c_common.xsl"/>
  <xsl:output method="text"/>

  <xsl:param name="p_little_endian" select="true()"/>
  <xsl:param name="p_big_endian" select="true()"/>

  <xsl:template match="/">
    <xsl:call-template name="c-files"/>
  </xsl:template>

  <xsl:template match="reg[field]" mode="c-reg">
    <xsl:variable name="le" select="string($p_little_endian) = 'true'"/>
    <xsl:variable name="be" select="string($p_big_endian) = 'true'"/>
    <xsl:if test="$le or $be">
      <xsl:variable name="t" select="c:type(.)"/>
      <xsl:variable name="up" as="element()*">
        <xsl:perform-sort select="field"><xsl:sort select="xs:integer(@lsb)"/></xsl:perform-sort>
      </xsl:variable>
      <xsl:text>typedef union {&#10;struct {&#10;</xsl:text>
      <xsl:if test="$le and $be">#ifdef IDS_BIG_ENDIAN&#10;</xsl:if>
      <xsl:if test="$be">
        <xsl:for-each select="reverse($up)">
          <xsl:variable name="i" select="position()"/>
          <xsl:variable name="top" select="if ($i = 1) then xs:integer(../@width) else xs:integer(reverse($up)[$i - 1]/@lsb)"/>
          <xsl:call-template name="bits"><xsl:with-param name="t" select="$t"/><xsl:with-param name="gap" select="$top - xs:integer(@msb) - 1"/></xsl:call-template>
        </xsl:for-each>
        <xsl:call-template name="gap"><xsl:with-param name="t" select="$t"/><xsl:with-param name="n" select="xs:integer($up[1]/@lsb)"/></xsl:call-template>
      </xsl:if>
      <xsl:if test="$le and $be">#else&#10;</xsl:if>
      <xsl:if test="$le">
        <xsl:for-each select="$up">
          <xsl:variable name="i" select="position()"/>
          <xsl:variable name="next" select="if ($i = 1) then 0 else xs:integer($up[$i - 1]/@msb) + 1"/>
          <xsl:call-template name="gap"><xsl:with-param name="t" select="$t"/><xsl:with-param name="n" select="xs:integer(@lsb) - $next"/></xsl:call-template>
          <xsl:call-template name="bits"><xsl:with-param name="t" select="$t"/></xsl:call-template>
        </xsl:for-each>
        <xsl:call-template name="gap"><xsl:with-param name="t" select="$t"/><xsl:with-param name="n" select="xs:integer(@width) - xs:integer($up[last()]/@msb) - 1"/></xsl:call-template>
      </xsl:if>
      <xsl:if test="$le and $be">#endif&#10;</xsl:if>
      <xsl:value-of select="concat('} bits;&#10;', $t, ' value;&#10;} ', lower-case(c:name(.)), '_t;&#10;')"/>
    </xsl:if>
  </xsl:template>

  <!-- a field (after the unused bits above it, $gap, in big-endian order) -->
  <xsl:template name="bits">
    <xsl:param name="t"/>
    <xsl:param name="gap" select="0"/>
    <xsl:call-template name="gap"><xsl:with-param name="t" select="$t"/><xsl:with-param name="n" select="$gap"/></xsl:call-template>
    <xsl:value-of select="concat($t, ' ', replace(@name, '\W', '_'), ' : ', @width, ';&#10;')"/>
  </xsl:template>

  <xsl:template name="gap">
    <xsl:param name="t"/>
    <xsl:param name="n"/>
    <xsl:if test="$n gt 0"><xsl:value-of select="concat($t, ' : ', $n, ';&#10;')"/></xsl:if>
  </xsl:template>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!--
  C header, second form (-output headeralt2): p_outputpath/p_outfile.h (one per block with
  -if_header) with the macros of c_common.xsl and, per block, a struct of its registers in address
  order (NAME_t: a repeated register is an array, a section a struct array, unused addresses
  reserved bytes) and the macro NAME, a pointer to it at the block's address.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:c="urn:ids:c"
                exclude-result-prefixes="xs c">
  <xsl:include href="c_common.xsl"/>
  <xsl:output method="text"/>

  <xsl:template match="/">
    <xsl:call-template name="c-files"/>
  </xsl:template>

  <xsl:template match="block" mode="c-after">
    <xsl:variable name="n" select="c:name(.)"/>
    <xsl:value-of select="concat('/* registers of block ', @name, ' */&#10;typedef struct {&#10;')"/>
    <xsl:call-template name="members"/>
    <xsl:value-of select="concat('} ', lower-case($n), '_t;&#10;#define ', $n, ' ((', lower-case($n), '_t *)', $n, '_ADDRESS)&#10;&#10;')"/>
  </xsl:template>

  <!-- the registers and sections in an element, and reserved bytes up to $size when given -->
  <xsl:template name="members">
    <xsl:param name="size" select="()"/>
    <xsl:variable name="base" select="c:int(@address)"/>
    <xsl:variable name="kids" select="reg|section"/>
    <xsl:for-each select="$kids">
      <xsl:variable name="i" select="position()"/>
      <xsl:call-template name="reserved">
        <xsl:with-param name="i" select="$i"/>
        <xsl:with-param name="n" select="c:int(@address) - (if ($i = 1) then $base else c:int($kids[$i - 1]/@endaddress) + 1)"/>
      </xsl:call-template>
      <xsl:variable name="count" select="(c:int(@endaddress) - c:int(@address) + 1) idiv xs:integer(@size)"/>
      <xsl:variable name="dim" select="if (@count) then concat('[', $count, ']') else ''"/>
      <xsl:choose>
        <xsl:when test="self::reg">
          <xsl:value-of select="concat('volatile ', c:type(.), ' ', replace(@name, '\W', '_'), $dim, '; /* ', @address, ' */&#10;')"/>
        </xsl:when>
        <xsl:otherwise>
          <xsl:text>struct {&#10;</xsl:text>
          <xsl:call-template name="members"><xsl:with-param name="size" select="xs:integer(@size)"/></xsl:call-template>
          <xsl:value-of select="concat('} ', replace(@name, '\W', '_'), $dim, '; /* ', @address, ' */&#10;')"/>
        </xsl:otherwise>
      </xsl:choose>
    </xsl:for-each>
    <xsl:if test="exists($size)">
      <xsl:call-template name="reserved">
        <xsl:with-param name="i" select="count($kids) + 1"/>
        <xsl:with-param name="n" select="$base + $size - (if ($kids) then c:int($kids[last()]/@endaddress) + 1 else $base)"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <xsl:template name="reserved">
    <xsl:param name="i"/>
    <xsl:param name="n"/>
    <xsl:if test="$n gt 0">
      <xsl:value-of select="concat('uint8_t reserved', $i, '[', $n, '];&#10;')"/>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>

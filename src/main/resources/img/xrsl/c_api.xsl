<?xml version="1.0" encoding="UTF-8"?>
<!--
  C API (-c_api): NAME.api.h (the Java opens it) with static inline functions per register:
  NAME_read() when a field can be read, NAME_write(value) when one can be written, and per field
  NAME_get() and NAME_set(value) (read-modify-write when the register can be read). A repeated
  register (or one in a repeated section) takes the index i first. Names, types and numbers come
  from c_common.xsl.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:c="urn:ids:c"
                xmlns:ix="java:ixdeza.IxdeZa" exclude-result-prefixes="xs c ix">
  <xsl:include href="c_common.xsl"/>
  <xsl:output method="text"/>

  <xsl:template match="/">
    <xsl:variable name="guard" select="concat(upper-case(replace($p_outfile, '\W', '_')), '_API_H')"/>
    <xsl:variable name="text">
      <xsl:value-of select="concat('/* ', $p_outfile, '.api.h: access functions of ', name(*), ' ', */@name, ' */&#10;',
                                   '#ifndef ', $guard, '&#10;#define ', $guard, '&#10;&#10;#include &lt;stdint.h&gt;&#10;&#10;')"/>
      <xsl:apply-templates select="//reg"/>
      <xsl:value-of select="concat('#endif /* ', $guard, ' */&#10;')"/>
    </xsl:variable>
    <xsl:value-of select="ix:preetyPrint(string($text), 4, 'c')"/>
  </xsl:template>

  <xsl:template match="reg">
    <xsl:variable name="n" select="lower-case(c:name(.))"/>
    <xsl:variable name="t" select="c:type(.)"/>
    <xsl:variable name="i" select="if (@address2) then 'unsigned int i' else ''"/>
    <xsl:variable name="ia" select="if (@address2) then 'i' else ''"/>
    <xsl:variable name="at" select="concat('*(volatile ', $t, ' *)(uintptr_t)(', @address, 'u', if (@address2) then concat(' + i * ', c:stride(.), 'u') else '', ')')"/>
    <xsl:variable name="rd" select="exists(field[contains(@sw_access, 'r')])"/>
    <xsl:variable name="wr" select="exists(field[contains(@sw_access, 'w')])"/>
    <xsl:value-of select="c:title(.)"/>
    <xsl:if test="$rd">
      <xsl:value-of select="concat('static inline ', $t, ' ', $n, '_read(', ($i[. != ''], 'void')[1], ')&#10;{&#10;return ', $at, ';&#10;}&#10;')"/>
    </xsl:if>
    <xsl:if test="$wr">
      <xsl:value-of select="concat('static inline void ', $n, '_write(', string-join(($i[. != ''], concat($t, ' value')), ', '), ')&#10;{&#10;', $at, ' = value;&#10;}&#10;')"/>
    </xsl:if>
    <xsl:for-each select="field">
      <xsl:variable name="f" select="lower-case(c:name(.))"/>
      <xsl:variable name="m" select="concat(@mask, 'u')"/>
      <xsl:if test="$rd and contains(@sw_access, 'r')">
        <xsl:value-of select="concat('static inline ', $t, ' ', $f, '_get(', ($i[. != ''], 'void')[1], ')&#10;{&#10;return (',
                                     $n, '_read(', $ia, ') &amp; ', $m, ') &gt;&gt; ', @lsb, ';&#10;}&#10;')"/>
      </xsl:if>
      <xsl:if test="contains(@sw_access, 'w')">
        <xsl:value-of select="concat('static inline void ', $f, '_set(', string-join(($i[. != ''], concat($t, ' value')), ', '), ')&#10;{&#10;',
                                     $n, '_write(', string-join(($ia[. != ''], concat(if ($rd) then concat('(', $n, '_read(', $ia, ') &amp; ~', $m, ') | ') else '',
                                     '((value &lt;&lt; ', @lsb, ') &amp; ', $m, ')')), ', '), ');&#10;}&#10;')"/>
      </xsl:if>
    </xsl:for-each>
    <xsl:text>&#10;</xsl:text>
  </xsl:template>
</xsl:stylesheet>

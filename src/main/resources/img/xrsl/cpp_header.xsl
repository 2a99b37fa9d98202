<?xml version="1.0" encoding="UTF-8"?>
<!--
  C++ header (-output cpp): p_outputpath/p_outfile.hpp with a namespace per chip, block and
  section (its ADDRESS, and COUNT and STRIDE when repeated) and a class per register: ADDRESS,
  RESET, COUNT and STRIDE, the value (reset by default), a getter and a chainable setter per field,
  and read()/write() at the register's address (with an index when repeated). Names, types and
  numbers come from c_common.xsl.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:c="urn:ids:c"
                xmlns:ix="java:ixdeza.IxdeZa" exclude-result-prefixes="xs c ix">
  <xsl:include href="c_common.xsl"/>
  <xsl:output method="text"/>

  <xsl:template match="/">
    <xsl:variable name="guard" select="concat(upper-case(replace($p_outfile, '\W', '_')), '_HPP')"/>
    <xsl:variable name="text">
      <xsl:value-of select="concat('// ', $p_outfile, '.hpp: register classes of ', name(*), ' ', */@name, '&#10;',
                                   '#ifndef ', $guard, '&#10;#define ', $guard, '&#10;&#10;#include &lt;stdint.h&gt;&#10;&#10;')"/>
      <xsl:apply-templates select="*"/>
      <xsl:value-of select="concat('#endif // ', $guard, '&#10;')"/>
    </xsl:variable>
    <xsl:result-document href="{$c:dir}{$p_outfile}.hpp" method="text">
      <xsl:value-of select="ix:preetyPrint(string($text), 4, 'c++')"/>
    </xsl:result-document>
  </xsl:template>

  <xsl:template match="system|board|chip|block|section">
    <xsl:value-of select="c:title(.)"/>
    <xsl:value-of select="concat('namespace ', replace(@name, '\W', '_'), '&#10;{&#10;const uintptr_t ADDRESS = ', @address, ';&#10;')"/>
    <xsl:call-template name="repeat"><xsl:with-param name="const" select="'const'"/></xsl:call-template>
    <xsl:apply-templates select="system|board|chip|block|section|reg"/>
    <xsl:text>}&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="reg">
    <xsl:variable name="n" select="replace(@name, '\W', '_')"/>
    <xsl:variable name="t" select="c:type(.)"/>
    <xsl:variable name="at" select="concat('*(volatile ', $t, ' *)(ADDRESS', if (@address2) then ' + i * STRIDE' else '', ')')"/>
    <xsl:variable name="i" select="if (@address2) then 'unsigned i' else ''"/>
    <xsl:value-of select="c:title(.)"/>
    <xsl:value-of select="concat('class ', $n, '&#10;{&#10;public:&#10;static const uintptr_t ADDRESS = ', @address, ';&#10;',
                                 'static const ', $t, ' RESET = ', @reset, ';&#10;')"/>
    <xsl:call-template name="repeat"><xsl:with-param name="const" select="'static const'"/></xsl:call-template>
    <xsl:value-of select="concat($t, ' value;&#10;', $n, '() : value(RESET) {}&#10;explicit ', $n, '(', $t, ' v) : value(v) {}&#10;')"/>
    <xsl:for-each select="field">
      <xsl:variable name="f" select="replace(@name, '\W', '_')"/>
      <xsl:value-of select="concat($t, ' ', $f, '() const { return static_cast&lt;', $t, '&gt;((value &amp; ', @mask, 'u) &gt;&gt; ', @lsb, '); }&#10;',
                                   $n, ' &amp;set_', $f, '(', $t, ' v) { value = static_cast&lt;', $t, '&gt;((value &amp; ~', @mask, 'u) | ((v &lt;&lt; ', @lsb, ') &amp; ', @mask, 'u)); return *this; }&#10;')"/>
    </xsl:for-each>
    <xsl:value-of select="concat('static ', $n, ' read(', $i, ') { return ', $n, '(', $at, '); }&#10;',
                                 'void write(', $i, ') const { ', $at, ' = value; }&#10;};&#10;&#10;')"/>
  </xsl:template>

  <xsl:template name="repeat">
    <xsl:param name="const"/>
    <xsl:if test="@address2">
      <xsl:value-of select="concat($const, ' unsigned COUNT = ', c:count(.), ';&#10;', $const, ' uintptr_t STRIDE = ', c:hex(c:stride(.)), ';&#10;')"/>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>

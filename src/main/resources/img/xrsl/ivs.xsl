<?xml version="1.0" encoding="UTF-8"?>
<!--
  Verification plan of the registers (-output ivs, NAME.ivs.xml; also written with arv).
  <plan name source> holds a <section> per system, board, chip, block and section below the
  top element and a <feature> per register, each with its dotted path from the top; a feature
  lists its tests: reset (reads its reset value), readback (writes and reads back its
  read-write bits, when it has any) and readonly (a write leaves its read-only bits unchanged,
  when it has any). The IVS html and graph outputs (img/IvsFiles) report a result file on it.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:ix="java:ixdeza.IxdeZa"
                xmlns:f="urn:ids:ivs" exclude-result-prefixes="xs ix f">
  <xsl:output method="xml" indent="yes" encoding="UTF-8"/>

  <xsl:param name="p_outfile" select="'ids'"/>

  <xsl:function name="f:num" as="xs:integer">
    <xsl:param name="v"/>
    <xsl:sequence select="xs:integer(ix:convertToIDSNumericType(string($v)))"/>
  </xsl:function>
  <xsl:function name="f:hex" as="xs:string">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="concat(if ($n ge 16) then f:hex($n idiv 16) else '', substring('0123456789ABCDEF', $n mod 16 + 1, 1))"/>
  </xsl:function>
  <xsl:function name="f:mask" as="xs:string">
    <xsl:param name="fields"/>
    <xsl:sequence select="concat('0x', f:hex(sum(for $m in $fields/@mask return f:num($m))))"/>
  </xsl:function>

  <xsl:template match="/*">
    <plan name="{@name}" source="{$p_outfile}">
      <xsl:apply-templates select="doc"/>
      <xsl:apply-templates select="system|board|chip|block|section|reg"/>
    </plan>
  </xsl:template>

  <xsl:template match="system|board|chip|block|section">
    <section name="{@name}" path="{string-join(ancestor-or-self::*/@name, '.')}" address="{@address}">
      <xsl:apply-templates select="doc"/>
      <xsl:apply-templates select="system|board|chip|block|section|reg"/>
    </section>
  </xsl:template>

  <!-- the description's own text, without its tables -->
  <xsl:template match="doc">
    <xsl:if test="normalize-space(string-join(text(), ''))">
      <doc><xsl:value-of select="normalize-space(string-join(text(), ' '))"/></doc>
    </xsl:if>
  </xsl:template>

  <xsl:template match="reg">
    <xsl:variable name="rw" select="field[@sw_access = ('rw', 'r/w', 'read-write')]"/>
    <xsl:variable name="ro" select="field[@sw_access = ('ro', 'r', 'read-only')]"/>
    <feature name="{@name}" path="{string-join(ancestor-or-self::*/@name, '.')}" address="{@address}" reset="{@reset}">
      <xsl:apply-templates select="doc"/>
      <test name="reset">reads its reset value <xsl:value-of select="@reset"/></test>
      <xsl:if test="$rw">
        <test name="readback">writes and reads back the read-write bits <xsl:value-of select="f:mask($rw)"/> (<xsl:value-of select="$rw/@name" separator=", "/>)</test>
      </xsl:if>
      <xsl:if test="$ro">
        <test name="readonly">a write leaves the read-only bits <xsl:value-of select="f:mask($ro)"/> unchanged (<xsl:value-of select="$ro/@name" separator=", "/>)</test>
      </xsl:if>
    </feature>
  </xsl:template>
</xsl:stylesheet>

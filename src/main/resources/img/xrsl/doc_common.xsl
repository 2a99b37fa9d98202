<?xml version="1.0" encoding="UTF-8"?>
<!--
  Functions shared by the documentation and exchange outputs (html.xsl, html2.xsl, pdfalt2.xsl,
  ip_xact1.5.xsl, system_rdl.xsl). They read the attributes of the annotation pass
  (annotations.xsl): address/endaddress in hex, size in bytes, lsb/msb/width/reset of fields.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:d="urn:ids:doc"
                xmlns:ix="java:ixdeza.IxdeZa" exclude-result-prefixes="xs d ix">

  <!-- the description of an element: the text of its doc, without the lists it holds -->
  <xsl:function name="d:text" as="xs:string">
    <xsl:param name="e" as="element()"/>
    <xsl:sequence select="normalize-space(string-join($e/doc/text(), ' '))"/>
  </xsl:function>

  <!-- a number as the annotation writes it (0x.., decimal) -->
  <xsl:function name="d:num" as="xs:integer">
    <xsl:param name="v"/>
    <xsl:sequence select="xs:integer(ix:convertToIDSNumericType(string($v)))"/>
  </xsl:function>

  <xsl:function name="d:hex" as="xs:string">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="concat('0x', d:hexdigits($n))"/>
  </xsl:function>

  <xsl:function name="d:hexdigits" as="xs:string">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="concat(if ($n ge 16) then d:hexdigits($n idiv 16) else '',
                                 substring('0123456789ABCDEF', $n mod 16 + 1, 1))"/>
  </xsl:function>

  <xsl:function name="d:bin" as="xs:string">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="concat(if ($n ge 2) then d:bin($n idiv 2) else '', string($n mod 2))"/>
  </xsl:function>

  <!-- offset of an element from its parent, in bytes -->
  <xsl:function name="d:offset" as="xs:integer">
    <xsl:param name="e" as="element()"/>
    <xsl:sequence select="if ($e/parent::*) then d:num($e/@address) - d:num($e/../@address) else 0"/>
  </xsl:function>

  <!-- number of instances of a reg or section (its @count may name a define) -->
  <xsl:function name="d:count" as="xs:integer">
    <xsl:param name="e" as="element()"/>
    <xsl:sequence select="if (number($e/@size) gt 0)
                          then (d:num($e/@endaddress) - d:num($e/@address) + 1) idiv xs:integer($e/@size) else 1"/>
  </xsl:function>

  <!-- bits of a field: msb:lsb, or the bit -->
  <xsl:function name="d:bits" as="xs:string">
    <xsl:param name="f" as="element()"/>
    <xsl:sequence select="if ($f/@msb = $f/@lsb) then string($f/@lsb) else concat($f/@msb, ':', $f/@lsb)"/>
  </xsl:function>
</xsl:stylesheet>
